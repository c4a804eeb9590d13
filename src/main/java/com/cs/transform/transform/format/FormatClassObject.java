/*
 * Holds five lookup maps, one each for EE, CE, ELOAN, LMTS and STD. The constructor puts one key
 * into each map, the simple name of a FormatClass subclass, with an empty-string value. The
 * getters return the object's own maps, so a change made through one getter is seen by every later
 * caller of the same object.
 */
package com.cs.transform.transform.format;

import java.util.HashMap;

/**
 * this class defines extand requirements convert object
 */
public class FormatClassObject {

    private HashMap EECalss = new HashMap();
    private HashMap CECalss = new HashMap();
    private HashMap ELOANCalss = new HashMap();
    private HashMap STDCalss = new HashMap();
    private HashMap LMTSCalss = new HashMap();
    
    public FormatClassObject(){
        EECalss.put("EeFormat","");
        CECalss.put("CeFormat","");
        ELOANCalss.put("EloanFormat","");
        LMTSCalss.put("LimitsFormat","");
        STDCalss.put("StdFormat","");
    }
    
    public HashMap getEEClass(){
        return EECalss;
    }
    
    
    public HashMap getCEClass(){
        return CECalss;
    }
    
    public HashMap getELOANClass()
    {
        return ELOANCalss;
    }
    
    public HashMap getLMTSClass()
    {
        return LMTSCalss;
    }
    
    public HashMap getSTDClass(){
        return STDCalss;
    }

    public static void main(String[] args){
        
    }

}
