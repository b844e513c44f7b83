/*
 * Holds the logger that LoggingSuppressor writes warnings to.
 */
package com.b.a.d;

import java.util.logging.Logger;

public final class Closeables
{
	static final Logger logger = Logger.getLogger(Closeables.class.getName());

	private Closeables() {}
	  
}
