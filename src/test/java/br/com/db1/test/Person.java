package br.com.db1.test;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Entidade de teste sobre a tabela person.
 */
@Entity
public class Person {

	/**
	 * The tests insert rows with ids 10, 30 and 31.
	 */
	@Id
	Integer id;

	String name;
}
