/*
 * Exports database tables to flat XML DBUnit dataset files, one file per table. The single shared
 * instance opens a connection from the jdbc-test resource bundle through DBUnitConnection and
 * writes each requested table with FlatXmlDataSet. Exceptions are logged rather than thrown.
 */
package br.com.db1.test.dbunit;

import br.com.db1.logger.DB1Logger;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.dbunit.database.AmbiguousTableNameException;
import org.dbunit.database.IDatabaseConnection;
import org.dbunit.database.QueryDataSet;
import org.dbunit.dataset.DataSetException;
import org.dbunit.dataset.xml.FlatXmlDataSet;

public final class DB1ExportDataSet {

	private DB1ExportDataSet() {
		super();
	}
	
	private final static DB1ExportDataSet instance = new DB1ExportDataSet();
	
	public static DB1ExportDataSet getInstance() {
		return instance;
	}
	
	private final static DB1Logger log = new DB1Logger(Logger.getLogger(DB1ExportDataSet.class));

	/**
	 * Wraps the single name in a list so both overloads share one path.
	 */
	public void generateDataSet(String table, String dest) {
		
		ArrayList<String> list = new ArrayList<String>();
		
		list.add(table);
		
		this.generateDataSet(list, dest);
	}
	
	/**
	 * Gera um DataSet a partir das tabelas informadas
	 * 
	 * @param tables - Nomes das tabelas
	 * @param dest - Caminho para os arquivos XML
	 */
	public void generateDataSet(List<String> tables, String dest) {
		
		try {
			
			// A missing bundle, or a missing key read by DBUnitConnection's getString calls, is
			// not caught there and lands in the first catch below.
			ResourceBundle jdbc = ResourceBundle.getBundle("jdbc-test");
			
			IDatabaseConnection conn = DBUnitConnection.createConnectionFromJdbc(jdbc);
			
			// All tables share the one connection opened before the loop.
			for(String table : tables) {
				this.createFileXml(dest, table, conn);
			}

		} catch (MissingResourceException e) {
			log.error("Problema ao carregar o resource bundle: ", e);
		} catch (Exception e) {
			log.error("Erro ao tentar gerar DataSet a partir das tabelas passadas", e);
		}
		
		log.info("Geração de arquivos XML Finalizada com Sucesso");
	}
	
	private void createFileXml(String dest, String table,
			IDatabaseConnection connection) {
		
		try {
			QueryDataSet dataSet = new QueryDataSet(connection);
			// Hyphens are removed only from the queried name: for "MY-TABLE" the query uses
			// MYTABLE, while the file below is named my-table.xml.
			dataSet.addTable(table.replaceAll("-", ""));
			// dest is joined by plain concatenation, so it must end with a path separator;
			// try-with-resources closes the stream even when writing fails.
			try (FileOutputStream out = new FileOutputStream(dest + table.toLowerCase() + ".xml")) {
				FlatXmlDataSet.write(dataSet, out);
			}
			
		} catch (FileNotFoundException e) {
			log.error("Caminho do arquivo não encontrado", e);
		} catch (IOException e) {
			log.error("Caminho do arquivo não encontrado", e);
		} catch (AmbiguousTableNameException e) {
			log.error("O Nome da tabela é ambíguo", e);
		} catch (DataSetException e) {
			log.error("Errro ao iniciar o DataSet", e);
		}
		
		log.info("Gerando arquivo XML para tabela: " + table);
	}

}
