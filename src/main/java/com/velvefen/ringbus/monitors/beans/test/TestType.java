package com.velvefen.ringbus.monitors.beans.test;

/** The result of an element's function test as the ring CPU logs it. */
public enum TestType {
	FTEST_NO_TEST,
	FTEST_PASSED,
	FTEST_FAILED,
	FTEST_TIMEOUT
}
