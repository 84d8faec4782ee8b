/*
 * Checks that the dataset country.xml is loaded before the first test and not reloaded before the
 * next. The first test sees Brasil and Portugal, then renames row 2 to Chile. The second test must
 * still read Chile.
 */
package br.com.db1.test;

import static org.junit.Assert.assertEquals;

import br.com.db1.test.spring.DB1AbstractTestCase;

import java.util.Arrays;

import javax.sql.DataSource;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Name order runs databaseHolds... ('d') before refreshIsNot... ('r'), the order the second test
 * depends on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RestoreTest extends DB1AbstractTestCase {

	@Autowired
	private DataSource dataSource;

	public RestoreTest() {
		super("", false, true);
	}

	@Override
	protected void addDataSets() {
		files.clear();
		// The path resolves to src/test/resources/dataset/country.xml, the only dataset for this
		// class.
		files.add(getRootPath() + "country.xml");
	}

	@Override
	protected String getRootPath() {
		return "src/test/resources/dataset/";
	}

	@Test
	public void databaseHoldsTheDataSetRowsBeforeTheTest() {
		assertEquals(Arrays.asList("Brasil", "Portugal"), new JdbcTemplate(dataSource)
				.queryForList("SELECT name FROM country ORDER BY id", String.class));
		new JdbcTemplate(dataSource).update("UPDATE country SET name = 'Chile' WHERE id = 2");
	}

	@Test
	public void refreshIsNotRedoneBeforeTheNextTest() {
		assertEquals("Chile", new JdbcTemplate(dataSource)
				.queryForObject("SELECT name FROM country WHERE id = 2", String.class));
	}
}
