/*
 * Gives node kinds the integer codes that Node writes as its node-type byte.
 */
package FennoLio.Phone.Common;

public enum  NodeType {
    Group(0),
    Camera(1);

    private int value = 0;

    private NodeType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    /**
     * Looks a kind up by its code; any code other than 0 or 1 returns null.
     */
    public static NodeType valueOf(int value) {
        NodeType result = null;
        switch (value) {
            case 0:
                result = Group;
                break;
            case 1:
                result = Camera;
                break;
        }

        return result;
    }
}
