/*
 * Wraps one string, set only by the constructor and returned unchanged by getData.
 */
package ibase.e12ria.client;

public class E12TransNodeData {

	//Tree Data Structure

	private String data;

	public E12TransNodeData(String data){

		this.data = data;
		
	}
	public String getData() {
		return data;
	}
}
