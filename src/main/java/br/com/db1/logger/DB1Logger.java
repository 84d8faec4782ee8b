package br.com.db1.logger;

import org.apache.log4j.Logger;

/**
 * Encapsula um Logger do log4j, repassando a ele as mensagens.
 */
public class DB1Logger {

	/**
	 * Every call is forwarded here, so a null logger makes every call throw NullPointerException.
	 */
	private final Logger logger;

	public DB1Logger(final Logger logger) {
		this.logger = logger;
	}

	public void info(String message) {
		logger.info(message);
	}

	public void error(String message, Throwable throwable) {
		logger.error(message, throwable);
	}
}
