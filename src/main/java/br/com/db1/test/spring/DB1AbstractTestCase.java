package br.com.db1.test.spring;

import br.com.db1.persistence.service.GenericService;
import br.com.db1.test.dbunit.DB1ExportDataSet;
import br.com.db1.test.dbunit.DBUnitConnection;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.sql.DataSource;

import org.dbunit.database.DatabaseConnection;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.xml.FlatXmlDataSet;
import org.dbunit.operation.DatabaseOperation;
import org.dbunit.operation.TransactionOperation;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.aop.framework.Advised;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * <p>
 * Classe abstrata para facilitar os testes utilizando dbunit.
 * Permite gerar arquivos XML de backup das tabelas informadas em
 * addDataSets() e restaurar o banco a partir desses arquivos.
 * </p>
 * <p>
 * Implemente addDataSets(), adicionando os caminhos dos arquivos XML
 * em files, e getRootPath(), informando o diretório desses arquivos.
 * </p>
 * <p>
 * A conexão utilizada no backup e no refresh é lida do resource bundle
 * jdbc-test.
 * </p>
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = { "classpath:application-context-for-test.xml" })
public abstract class DB1AbstractTestCase {

	@Autowired()
	private DataSource dataSource;

	// Shared by every subclass. addDataSets runs on each retrieveDataSet call, and whatever it
	// adds stays in this list afterwards.
	protected static List<String> files = new ArrayList<String>();

	/**
	 * Define se os arquivos XML de backup devem ser gerados
	 */
	protected Boolean createBackup;

	/**
	 * Defina se o banco deve ser restaurado ou não ao backup original
	 */
	protected Boolean refreshDB;

	/**
	 * Verifica se o backup já foi gerado
	 */
	protected Boolean initialized;

	/**
	 * Verifica se o refresh já foi feito
	 */
	protected Boolean refreshDone;

	/**
	 * Classes de teste cujo backup já foi gerado, pois o JUnit cria uma
	 * instância por teste
	 */
	private static final Set<Class<?>> backupDoneClasses = new HashSet<Class<?>>();

	/**
	 * Classes de teste cujo refresh já foi feito
	 */
	private static final Set<Class<?>> refreshDoneClasses = new HashSet<Class<?>>();

	/**
	 * Nome do database
	 */
	protected String dataBase;

	protected abstract void addDataSets();

	protected abstract String getRootPath();

	/**
	 * Construtor padrão
	 */
	public DB1AbstractTestCase() {

		super();

		createBackup = false;
		// JUnit creates a new instance per test, so these flags start from the static per-class
		// sets. Backup and refresh therefore run once per concrete class.
		initialized = backupDoneClasses.contains(getClass());
		refreshDB = false;
		refreshDone = refreshDoneClasses.contains(getClass());
		dataBase = "";
	}

	/**
	 * Construtor parametrizado.
	 */
	public DB1AbstractTestCase(final String dataBase,
			final Boolean createBackup, final Boolean refreshDB) {

		super();

		// createBackup and refreshDB must be non-null, because init unboxes them.
		this.createBackup = createBackup;
		this.initialized = backupDoneClasses.contains(getClass());
		this.refreshDone = refreshDoneClasses.contains(getClass());
		this.dataBase = dataBase;
		this.refreshDB = refreshDB;
	}

	@Before
	public void init() throws Exception {

		if (!initialized && createBackup) {

			// Marked done before the work, so a failing backup or refresh is not retried by later
			// tests of the same class.
			initialized = true;
			backupDoneClasses.add(getClass());
			createXMLBackupFiles();
		}

		if (!refreshDone && refreshDB) {

			refreshDone = true;
			refreshDoneClasses.add(getClass());
			refreshDatabase();
		}
	}

	protected void createXMLBackupFiles() {

		String rootPath = getRootPath();
		for (String table : retrieveDataSet()) {
			// Recovers the table name from the file path. For example, rootPath "data/" and
			// "data/cliente.xml" give "cliente", so the export rewrites that same file.
			table = table.replace(rootPath, "").replace(".xml", "");
			DB1ExportDataSet.getInstance().generateDataSet(table, rootPath);
		}
	}

	@After
	public void after() throws Exception {

	}

	protected void refreshDatabase() throws Exception {

		ResourceBundle jdbc = ResourceBundle.getBundle("jdbc-test");

		IDatabaseConnection conn = DBUnitConnection
				.createConnectionFromJdbc(jdbc);

		// REFRESH updates matching rows and inserts missing ones but leaves other rows alone. Each
		// file runs in its own transaction on the jdbc-test connection, not the injected
		// dataSource.
		for (String ds : retrieveDataSet()) {

			new TransactionOperation(DatabaseOperation.REFRESH).execute(conn,
					new FlatXmlDataSet(new File(ds)));
		}
	}

	private IDatabaseConnection getConnection() throws Exception {

		Connection con = dataSource.getConnection();

		return new DatabaseConnection(con, this.dataBase);
	}

	private List<String> retrieveDataSet() {

		addDataSets();
		return files;
	}

	/**
	 * Retorna o objeto alvo de um proxy dinâmico JDK, ou o próprio objeto
	 * caso não seja um proxy.
	 */
	@SuppressWarnings("unchecked")
	protected <T> T getTargetObject(Object proxy, Class<T> targetClass)
			throws Exception {

		// Only JDK proxies are unwrapped, and the cast is unchecked, so a wrong targetClass fails
		// at the caller.
		if (AopUtils.isJdkDynamicProxy(proxy)) {

			return (T) ((Advised) proxy).getTargetSource().getTarget();

		} else {
			return (T) proxy;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected <T> T search(GenericService service, Class<T> clazz,
			String field, Object param) {

		List list = service.findByCriteria(DetachedCriteria.forClass(clazz)
				.add(Restrictions.eq(field, param)));

		// Returns the first match in whatever order findByCriteria gives, or null when there is
		// none.
		if (list.size() > 0) {
			return (T) list.get(0);
		}

		return null;
	}
}
