/*
 * Plain mutable bean for category code, document number and remarks; every field starts null until
 * set, and nothing checks the values.
 */
package unnamed;

/**
 * One uploaded document of a candidate: its category, document number and reviewer remarks.
 */
public class DocumentEntry {
	private String categoryCode;
	private String docNo;
	private String remarks;

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public String getDocNo() {
		return docNo;
	}

	public void setDocNo(String docNo) {
		this.docNo = docNo;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
}
