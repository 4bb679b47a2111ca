/*
 * Holds one JDBC connection with an id and a usage flag that the setters move between 0 (free), 1
 * (busy) and 3 (broken).
 */
package com.huawei.bigdata.UB;

import java.sql.Connection;

public class ConnectionPool {
	private int id;
	private Connection connection;
	private int Used;

	public ConnectionPool(int id, Connection connection, int Used) {
		this.id = id;
		this.connection = connection;
		this.Used = Used;
	}
	
	public void setBusy() {	
		this.Used = 1;
	}
	public void setFree() {
		this.Used = 0;
	}
	
	public void setBroken() {
		this.Used = 3;
	}
	
	public int getUsed() {
		return Used;
	}
	
	public Connection getConnection() {
		return connection;
	}
	
	public int getId() {
		return id;
	}
}
