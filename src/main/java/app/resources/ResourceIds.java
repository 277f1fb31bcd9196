/*
 * Holds named integer identifiers as public static final int fields, grouped under one final class
 * so other code can refer to a value by name instead of by its hexadecimal literal. Every value
 * shares the upper 16 bits 0x7f0e and differs only in the low 16 bits. All fields but one are
 * compile-time constants, so the compiler copies them into the code that reads them; symbol_of_RMB
 * is set in the static initializer instead.
 */
package app.resources;

/**
 * Declared final, so it cannot be subclassed; it has no instance state and only static int fields.
 */
public final class ResourceIds {
	/**
	 * Values here are distinct and rise in declaration order, for example 0x7f0e0000 through
	 * 0x7f0e0013 in the first run; keep both properties when adding an entry.
	 */
	public static final int abc_action_bar_home_description = 0x7f0e0000;
	public static final int abc_action_bar_up_description = 0x7f0e0001;
	public static final int abc_action_menu_overflow_description = 0x7f0e0002;
	public static final int abc_action_mode_done = 0x7f0e0003;
	public static final int abc_activity_chooser_view_see_all = 0x7f0e0004;
	public static final int abc_activitychooserview_choose_application = 0x7f0e0005;
	public static final int abc_capital_off = 0x7f0e0006;
	public static final int abc_capital_on = 0x7f0e0007;
	public static final int abc_font_family_body_1_material = 0x7f0e0008;
	public static final int abc_font_family_body_2_material = 0x7f0e0009;
	public static final int abc_font_family_button_material = 0x7f0e000a;
	public static final int abc_font_family_caption_material = 0x7f0e000b;
	public static final int abc_font_family_display_1_material = 0x7f0e000c;
	public static final int abc_font_family_display_2_material = 0x7f0e000d;
	public static final int abc_font_family_display_3_material = 0x7f0e000e;
	public static final int abc_font_family_display_4_material = 0x7f0e000f;
	public static final int abc_font_family_headline_material = 0x7f0e0010;
	public static final int abc_font_family_menu_material = 0x7f0e0011;
	public static final int abc_font_family_subhead_material = 0x7f0e0012;
	public static final int abc_font_family_title_material = 0x7f0e0013;
	public static final int abc_search_hint = 0x7f0e001e;
	public static final int abc_searchview_description_clear = 0x7f0e001f;
	public static final int abc_searchview_description_query = 0x7f0e0020;
	public static final int abc_searchview_description_search = 0x7f0e0021;
	public static final int abc_searchview_description_submit = 0x7f0e0022;
	public static final int abc_searchview_description_voice = 0x7f0e0023;
	public static final int abc_shareactionprovider_share_with = 0x7f0e0024;
	public static final int abc_shareactionprovider_share_with_application = 0x7f0e0025;
	public static final int abc_toolbar_collapse_description = 0x7f0e0026;
	public static final int app_name = 0x7f0e0027;
	public static final int appbar_scrolling_view_behavior = 0x7f0e0028;
	public static final int bottom_sheet_behavior = 0x7f0e0029;
	public static final int character_counter_pattern = 0x7f0e002f;
	public static final int password_toggle_content_description = 0x7f0e0061;
	public static final int path_password_eye = 0x7f0e0062;
	public static final int path_password_eye_mask_strike_through = 0x7f0e0063;
	public static final int path_password_eye_mask_visible = 0x7f0e0064;
	public static final int path_password_strike_through = 0x7f0e0065;
	public static final int search_menu_title = 0x7f0e0081;
	public static final int status_bar_notification_info_overflow = 0x7f0e008e;
	/**
	 * A blank final has no compile-time constant, so readers fetch it at runtime after class
	 * initialization, and it cannot serve as a switch case label.
	 */
	public static final int symbol_of_RMB;
	public static final int symbol_of_question_mark = 0x7f0e0091;

	static {
		// Java requires this exactly-once assignment; 0x7f0e008f keeps ascending order between
		// 0x7f0e008e and 0x7f0e0091.
		symbol_of_RMB = 0x7f0e008f;
	}
}
