/*
 * Builds three percent escapers once at class load, each with different safe characters; only the
 * form escaper, which also turns spaces into plus, is exposed.
 */
package com.b.a.e;

import com.google.common.escape.Escaper;
import com.google.common.net.PercentEscaper;

public final class UrlEscapers {
	private static final Escaper formEscaper;
	private static final Escaper pathSegmentEscaper;
	private static final Escaper queryEscaper;

	public static Escaper urlFormParameterEscaper() {
		return formEscaper;
	}

	static {
		formEscaper = new PercentEscaper("-_.*", true);

		String safePchar = "-._~!$'()*,;&=@:+";
		pathSegmentEscaper = new PercentEscaper(safePchar, false);

		safePchar = "-._~!$'()*,;&=@:+/?";

		queryEscaper = new PercentEscaper(safePchar, false);
	}
}
