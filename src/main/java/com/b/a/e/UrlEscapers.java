package com.b.a.e;

public final class UrlEscapers {
	private static final com.b.a.c.a_2 formEscaper;
	private static final com.b.a.c.a_2 pathSegmentEscaper;
	private static final com.b.a.c.a_2 queryEscaper;

	public static com.b.a.c.a_2 urlFormParameterEscaper() {
		return formEscaper;
	}

	static {
		formEscaper = new a_2("-_.*", true);

		// The query set below equals this path-segment set plus / and ?.
		String safePchar = "-._~!$'()*,;&=@:+";
		pathSegmentEscaper = new a_2(safePchar, false);

		safePchar = "-._~!$'()*,;&=@:+/?";

		queryEscaper = new a_2(safePchar, false);
	}
}
