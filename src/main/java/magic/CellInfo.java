/*
 * Plain mutable holder of cell type, lac, cid and call state, with no validation.
 */
package magic;

public class CellInfo {

    public String type;
    public int lac;
    public int cid;
    public int callState;
}
