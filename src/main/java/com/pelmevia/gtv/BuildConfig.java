package com.pelmevia.gtv;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
