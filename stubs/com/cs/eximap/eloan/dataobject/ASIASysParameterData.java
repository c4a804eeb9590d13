// Stand-in for the maker's framework class com.cs.eximap.eloan.dataobject.ASIASysParameterData (eloan system
// parameters of a bank group and country); only the field the project reads.
package com.cs.eximap.eloan.dataobject;

public class ASIASysParameterData {

	/** "Y": batch dates that fall on a weekend or holiday are moved. Not set by the stand-in engine. */
	public String IA_BATCH_ON_WEEKHOLIDAY;
}
