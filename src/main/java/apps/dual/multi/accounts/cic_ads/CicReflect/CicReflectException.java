/*
 * Unchecked exception that wraps any throwable, so checked failures can be rethrown without a
 * throws clause.
 */
package apps.dual.multi.accounts.cic_ads.CicReflect;

public class CicReflectException extends RuntimeException {

	private static final long serialVersionUID = 663038727503637969L;

	public CicReflectException(Throwable t) {
        super(t);
    }

}
