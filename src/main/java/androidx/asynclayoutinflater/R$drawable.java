/*
 * Maps notification drawable resource names to integer identifiers held as static final int
 * constants, which callers read directly without creating an instance.
 */
package androidx.asynclayoutinflater;

public final class R$drawable {
  /**
   * The values here are consecutive, each one above the field before it.
   */
  public static final int notification_action_background = 0x7f08008e;

  public static final int notification_bg = 0x7f08008f;

  public static final int notification_bg_low = 0x7f080090;

  public static final int notification_bg_low_normal = 0x7f080091;

  public static final int notification_bg_low_pressed = 0x7f080092;

  public static final int notification_bg_normal = 0x7f080093;

  public static final int notification_bg_normal_pressed = 0x7f080094;

  public static final int notification_icon_background = 0x7f080095;

  public static final int notification_template_icon_bg = 0x7f080096;

  public static final int notification_template_icon_low_bg = 0x7f080097;

  public static final int notification_tile_bg = 0x7f080098;

  public static final int notify_panel_notification_icon_bg = 0x7f080099;

  /**
   * The private constructor blocks instantiation, so the class only holds constants.
   */
  private R$drawable() {
  }
}
