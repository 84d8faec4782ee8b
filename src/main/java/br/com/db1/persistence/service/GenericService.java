package br.com.db1.persistence.service;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

/**
 * Serviço de persistência do projeto que utiliza a biblioteca.
 */
public interface GenericService<T> {

	/**
	 * Retorna as entidades que atendem ao critério informado
	 */
	List<T> findByCriteria(DetachedCriteria criteria);
}
