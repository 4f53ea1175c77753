/*
 * Declares a name, an integer kind and a size for a source.
 */
package app.callbacks;

public interface DataSource {

	String	getName();
	
	int		getKind();
	
	int		getSize();	
}
