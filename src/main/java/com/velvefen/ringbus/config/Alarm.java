package com.velvefen.ringbus.config;

/** A user defined alarm; the CPU logs it as USER_DEF_ALARM with its id. */
public class Alarm {

	private final int id;
	private final String name;
	private final String description;

	public Alarm(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return name;
	}
}
