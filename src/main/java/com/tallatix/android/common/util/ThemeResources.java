/*
 * Static tables indexed by theme number, each row holding one theme's drawable resource ids or
 * integer values for that table's use. Every table has seven rows.
 */
package com.tallatix.android.common.util;

import com.tallatix.android.androidread.R;

public class ThemeResources {

	public static final int themeCount = 6;
	/**
	 * Index 5 selects the sixth row of each table.
	 */
	public static final int defaultTheme = 5;
	/**
	 * Rows hold three values. The first five rows start with a drawable id, while the last two
	 * hold literal numbers in that slot, so column 0 is not a resource id in every row.
	 */
	public static final int[][] readThemes = { 
		{R.drawable.read_bg_w, -11776948, -330003},
		{R.drawable.read_bg_y, -11778762, -1975344}, 
		{R.drawable.read_bg_p, -11319223, -923672}, 
		{R.drawable.read_bg_brown, -7175062, -1975344},
		{R.drawable.read_bg_g, -12366272, -3742481},
		{-282580952, -9737365, -15198184}, 
		{-15198184, -11513776, -15198184} };
	/**
	 * Each row gives three drawables per theme: a dialog background, an angle and a small frame.
	 */
	public static final int[][] menuDialogThemes = { 
		{R.drawable.book_menu_dialog_bg_w, R.drawable.book_menu_dialog_angle_w, R.drawable.bg_frame_small_w}, 
		{R.drawable.book_menu_dialog_bg_y, R.drawable.book_menu_dialog_angle_y, R.drawable.bg_frame_small_y}, 
		{R.drawable.book_menu_dialog_bg_p, R.drawable.book_menu_dialog_angle_p, R.drawable.bg_frame_small_p}, 
		{R.drawable.book_menu_dialog_bg_b, R.drawable.book_menu_dialog_angle_b, R.drawable.bg_frame_small_b}, 
		{R.drawable.book_menu_dialog_bg_g, R.drawable.book_menu_dialog_angle_g, R.drawable.bg_frame_small_g}, 
		{R.drawable.book_menu_dialog_bg_z, R.drawable.book_menu_dialog_angle_z, R.drawable.bg_frame_small_z},
		{R.drawable.book_menu_dialog_bg_n, R.drawable.book_menu_dialog_angle_n, R.drawable.bg_frame_small_n}};
	/**
	 * Each row pairs two drawables per theme, the second named with "_h_".
	 */
	public static final int[][] readButtonThemes = { 
		{R.drawable.button_read_w, R.drawable.button_read_h_w}, 
		{R.drawable.button_read_y, R.drawable.button_read_h_y},
		{R.drawable.button_read_p, R.drawable.button_read_h_p}, 
		{R.drawable.button_read_b, R.drawable.button_read_h_b},
		{R.drawable.button_read_g, R.drawable.button_read_h_g}, 
		{R.drawable.button_read_z, R.drawable.button_read_h_z},
		{R.drawable.button_read_n, R.drawable.button_read_h_n} };
	public static final int[][] fontSmallThemes = { 
		{R.drawable.font_small_w, R.drawable.font_small_h_w},
		{R.drawable.font_small_y, R.drawable.font_small_h_y},
		{R.drawable.font_small_p, R.drawable.font_small_h_p},
		{R.drawable.font_small_b, R.drawable.font_small_h_b},
		{R.drawable.font_small_g, R.drawable.font_small_h_g}, 
		{R.drawable.font_small_z, R.drawable.font_small_h_z},
		{R.drawable.font_small_n, R.drawable.font_small_h_n} };
	public static final int[][] fontBigThemes = { 
		{R.drawable.font_big_w, R.drawable.font_big_h_w},
		{R.drawable.font_big_y, R.drawable.font_big_h_y},
		{R.drawable.font_big_p, R.drawable.font_big_h_p},
		{R.drawable.font_big_b, R.drawable.font_big_h_b},
		{R.drawable.font_big_g, R.drawable.font_big_h_g},
		{R.drawable.font_big_z, R.drawable.font_big_h_z},
		{R.drawable.font_big_n, R.drawable.font_big_h_n} };
	/**
	 * The two columns hold the same value in every row.
	 */
	public static final int[][] textColorThemes = {
		{-7042170, -7042170}, {-9148575, -9148575}, {-7509912, -7509912},
		{-10851984, -10851984},{-9471633, -9471633},
		{-9211021, -9211021},  {-9211021, -9211021}};
	/**
	 * A flat array with one divider drawable per theme rather than a row per theme.
	 */
	public static final int[] lineThemes = { 
		R.drawable.bg_my_list_line_w,
		R.drawable.bg_my_list_line_y,
		R.drawable.bg_my_list_line_p,
		R.drawable.bg_my_list_line_b,
		R.drawable.bg_my_list_line_g,
		R.drawable.bg_my_list_line_z,
		R.drawable.bg_my_list_line_n};

}
