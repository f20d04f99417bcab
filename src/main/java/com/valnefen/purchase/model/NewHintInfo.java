/*
 * Serializable bean of four boolean flags, a long dateline and an int version, exposed through
 * getters and setters with no logic of their own.
 */
package com.valnefen.purchase.model;

import java.io.Serializable;

public class NewHintInfo implements Serializable {

    /**
     * Fixed serialVersionUID keeps earlier serialized instances readable as long as field changes
     * stay compatible.
     */
    private static final long serialVersionUID = 8009810490197574798L;

    /**
     * All four booleans default to false, so an instance that was never filled in reports no flag
     * set, with dateline and version at 0.
     */
    private boolean order;
    private boolean convert;
    private boolean task;
    private boolean moneylogs;
    private long dateline;
    private int andriodVersion;
    
	public boolean isOrder() {
		return order;
	}
	public void setOrder(boolean order) {
		this.order = order;
	}
	public boolean isConvert() {
		return convert;
	}
	public void setConvert(boolean convert) {
		this.convert = convert;
	}
	public boolean isTask() {
		return task;
	}
	public void setTask(boolean task) {
		this.task = task;
	}
	public boolean isMoneylogs() {
		return moneylogs;
	}
	public void setMoneylogs(boolean moneylogs) {
		this.moneylogs = moneylogs;
	}
	public long getDateline() {
		return dateline;
	}
	public void setDateline(long dateline) {
		this.dateline = dateline;
	}
	public int getAndriodVersion() {
		return andriodVersion;
	}
	public void setAndriodVersion(int andriodVersion) {
		this.andriodVersion = andriodVersion;
	}
    

}
