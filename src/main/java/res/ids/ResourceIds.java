/*
 * Two public eight-entry int arrays of resource ids, read by index; several entries repeat within
 * each array.
 */
package res.ids;

public class ResourceIds {
    public static final int[] guaColors = {2131099712, 2131099702, 2131099702, 2131099701, 2131099703,
            2131099703, 2131099711, 2131099712};
    public static final int[] newGuaColors = {2131099708, 2131099705, 2131099705, 2131099704, 2131099706,
            2131099706, 2131099707, 2131099708};
}
