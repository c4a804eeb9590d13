// Stand-in for the maker's framework class com.cs.eximap.eloan.housekeeping.ASIABatchGLInterface (the engine's
// GL interface batch step). The engine is not here: the step does nothing and leaves the reply as it is.
package com.cs.eximap.eloan.housekeeping;

import org.w3c.dom.Document;

import com.cs.eximap.eloan.dataobject.ASIAParaCommData;

public class ASIABatchGLInterface {

	public void procData(Document paraDom, ASIAParaCommData commData, Document retDom) {
	}
}
