/*
 * Tests two helpers inherited from the base test case. getTargetObject unwraps a Spring proxy to
 * its target, and search finds an entity by one property through a GenericService. No dataset
 * files are loaded, because addDataSets leaves the list empty.
 */
package br.com.db1.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import br.com.db1.persistence.service.GenericService;
import br.com.db1.test.spring.DB1AbstractTestCase;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ProxyAndSearchTest extends DB1AbstractTestCase {

	@Autowired
	private SessionFactory sessionFactory;

	@Override
	protected void addDataSets() {
		files.clear();
	}

	@Override
	protected String getRootPath() {
		return "";
	}

	@Test
	public void unwrapsJdkProxyAndReturnsPlainObjectAsIs() throws Exception {
		List<String> target = new ArrayList<String>();

		// ProxyFactory over an ArrayList proxies its interfaces, and unwrapping must return that
		// same instance. A plain object passes through unchanged.
		assertSame(target, getTargetObject(new ProxyFactory(target).getProxy(), List.class));
		assertSame(target, getTargetObject(target, List.class));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void searchReturnsTheMatchingEntityOrNull() throws Exception {
		DBUnitTest.execute("MERGE INTO person VALUES (30, 'Bruno')", "MERGE INTO person VALUES (31, 'Carla')");
		// Each call opens its own session, binds the detached criteria to it, and lists the
		// results before the session closes.
		GenericService<Person> service = criteria -> {
			try (Session session = sessionFactory.openSession()) {
				return criteria.getExecutableCriteria(session).list();
			}
		};

		// Rows 30 and 31 differ only by name, so 'Carla' must yield id 31, and an unmatched name
		// yields null.
		assertEquals(Integer.valueOf(31), search(service, Person.class, "name", "Carla").id);
		assertNull(search(service, Person.class, "name", "Nobody"));
	}
}
