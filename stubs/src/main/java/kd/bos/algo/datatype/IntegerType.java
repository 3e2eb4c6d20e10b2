/*
 * Stand-in for the host platform's integer column type.
 */
package kd.bos.algo.datatype;

import kd.bos.algo.DataType;

public class IntegerType extends DataType {
    public IntegerType() {
        super("Integer");
    }
}
