/*
 * Marks this entity for indexing in the TestSearch folder, keyed by the testCode value read
 * through its getter, with only the name indexed as searchable text.
 */
package cn.net.lanbeza.modules.search.entity;

import cn.net.lanbeza.common.persistence.DataEntity;
import cn.net.lanbeza.modules.search.annotation.IndexField;
import cn.net.lanbeza.modules.search.annotation.Indexed;

@Indexed(value = "TestSearch", pkField = "testCode")
public class TestSearch extends  DataEntity<TestSearch>{
	
	private static final long serialVersionUID = 1L;
	private String testCode; 		// 测试编码
	private String testName; 		// 测试名称
	
	public TestSearch() {
		super(null);
	}

	public TestSearch(String id) {
		super(id);
	}

	public String getTestCode() {
		return testCode;
	}

	public void setTestCode(String testCode) {
		this.testCode = testCode;
	}
	
	/**
	 * With no value set, the indexed name comes from the getter, getTestName giving testName; as a
	 * tokenized TextField it keeps norms, so the boost of 2 is applied.
	 */
	@IndexField(isTextField=true, boost=2)
	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}
	
}
