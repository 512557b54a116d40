/* Stand-in for the host platform (kd.bos): the desensitising arguments handed to list plugins. */
package kd.bos.entity.plugin.args;

import java.util.EventObject;

public class SensitiveArgs extends EventObject {
    public SensitiveArgs(Object source) {
        super(source);
    }
}
