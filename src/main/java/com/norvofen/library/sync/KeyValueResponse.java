package com.norvofen.library.sync;

import java.util.ArrayList;
import java.util.List;

public class KeyValueResponse {
	private List<KeyValue> list = new ArrayList<KeyValue>();

	public List<KeyValue> getList() {
		return list;
	}
}
