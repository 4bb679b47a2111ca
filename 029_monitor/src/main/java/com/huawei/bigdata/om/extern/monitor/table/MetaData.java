/*
 * Table metadata keeping columns both in an ordered list and in a name-keyed map, so a column can
 * be found by position or by name; addColumn keeps the two in step and stamps each column with its
 * list index.
 */
package com.huawei.bigdata.om.extern.monitor.table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述实例的表数据的元数据
 *
 */
public class MetaData {
	private List<DataColumn> columns = new ArrayList<DataColumn>();
	private Map<String, DataColumn> finder = new HashMap<String, DataColumn>();

	public List<DataColumn> getColumns() {
		return this.columns;
	}

	public boolean addColumn(DataColumn column) {
		if (column == null) {
			return false;
		}
		if (this.columns.add(column)) {
			// The index is the position just appended, e.g. columns a then b get 0 and 1; a second
			// a gets 2, and the map then resolves a to it.
			column.setIndex(this.columns.size() - 1);
			this.finder.put(column.getName(), column);
			return true;
		}
		return false;
	}

	public DataColumn getColumn(int index) {
		return this.columns.get(index);
	}

	public DataColumn getColumn(String name) {
		return this.finder.get(name);
	}

	/**
	 * Returns -1 for an unknown name.
	 */
	public int indexOf(String name) {
		DataColumn column = this.finder.get(name);
		return column == null ? -1 : column.getIndex();
	}

	public String toString() {
		return "MetaData{columns=" + this.columns + '}';
	}

	public Map<String, DataColumn> getFinder() {
		return this.finder;
	}

	/**
	 * Replacing either collection does not re-index columns or rebuild the other, so list and map
	 * can disagree afterwards.
	 */
	public void setColumns(List<DataColumn> columns) {
		this.columns = columns;
	}

	public void setFinder(Map<String, DataColumn> finder) {
		this.finder = finder;
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof MetaData)) {
			return false;
		}
		MetaData other = (MetaData) o;
		if (!other.canEqual(this)) {
			return false;
		}
		Object this$columns = getColumns();
		Object other$columns = other.getColumns();
		if (this$columns == null ? other$columns != null : !this$columns
				.equals(other$columns)) {
			return false;
		}
		Object this$finder = getFinder();
		Object other$finder = other.getFinder();
		if (this$finder == null ? other$finder != null : !this$finder
				.equals(other$finder)) {
			return false;
		}
		return true;
	}

	/**
	 * Lets a subclass refuse equality with a plain MetaData; equals checks it on the other object.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof MetaData;
	}

	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		Object $columns = getColumns();
		result = result * 59 + ($columns == null ? 43 : $columns.hashCode());
		Object $finder = getFinder();
		result = result * 59 + ($finder == null ? 43 : $finder.hashCode());
		return result;
	}
}
