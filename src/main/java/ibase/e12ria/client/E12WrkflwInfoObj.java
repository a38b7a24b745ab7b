/*
 * Holds a status and three context strings, set once by the constructor and read back through
 * getters; there are no setters.
 */
package ibase.e12ria.client;

public class E12WrkflwInfoObj{
	
	private String status;
	private String context1;
	private String context2;
	private String context3;
	
	/**
	 * Stores each argument as given, nulls included, in the order status, then context one to
	 * three.
	 */
	public E12WrkflwInfoObj(String status , String context1, String context2, String context3){
		this.status = status;
		this.context1 = context1;
		this.context2 = context2;
		this.context3 = context3;
	}
	
	public String getStatus() {
		return status;
	}
	
	public String getContext1() {
		return context1;
	}
	
	public String getContext2() {
		return context2;
	}
	
	public String getContext3() {
		return context3;
	}
}
