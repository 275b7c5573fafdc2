/*
 * Constraint of type 3 that holds a value string; the copy constructor copies the name, dropped
 * flag and value.
 */
package com.dm.jmanager.panel;

class Check extends Constraint{
    String value = "";
    
    public Check(){
        this.setType(3);
    }
    public Check(String name){
        super(3,name);
    }
    public Check(Check ck){
        super(3,ck.getConstraintName());
        this.setDropped(ck.getDropped());
        this.value = ck.value;
    }
}
