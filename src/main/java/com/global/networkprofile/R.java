package com.global.networkprofile;

public final class R {
	private R() {
	}
}
