// Stand-in for the maker's framework class com.cs.eximap.eloan.dataobject.ASIASysParameter (lookup of the eloan
// system parameters). The stand-in engine has no parameter table, so the parameters are unset.
package com.cs.eximap.eloan.dataobject;

public class ASIASysParameter {

	public static ASIASysParameterData getInstance(String bankGroupId, String country) {
		return new ASIASysParameterData();
	}
}
