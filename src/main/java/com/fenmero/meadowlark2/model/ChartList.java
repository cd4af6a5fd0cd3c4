/*
 * Wraps ChartInfo entries as the chart kind of DataList, chosen by the dataType property when
 * Jackson reads it.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ChartList implements DataList<ChartInfo> {

	@JsonProperty("data")
	private List<ChartInfo> data;

	public ChartList(List<ChartInfo> data) {
		this.data = data;
	}

	@Override
	public List<ChartInfo> getData() {
		return data;
	}
}
