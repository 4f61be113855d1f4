package com.zenratia.equalizer.play.beans;

/**
 * The preset levels of the five bands, in -15..15. Index i of each array is the preset named
 * soundEffect[i]: normal, hip hop, rock, dance, popular, latin, metal, classical, flat.
 */
public class EQValues {
	public static String[] soundEffect;	// filled by MainActivity from the string resources

	//									normal	hiphop	rock	dance	popular	latin	metal	classical	flat
	public static int[] se60Hz		= {	3,		5,		5,		6,		-1,		4,		4,		5,			0 };
	public static int[] se230Hz		= {	0,		3,		3,		0,		2,		1,		1,		3,			0 };
	public static int[] se910Hz		= {	0,		0,		-1,		2,		5,		-2,		9,		-2,			0 };
	public static int[] se3600Hz	= {	0,		1,		3,		4,		1,		3,		3,		4,			0 };
	public static int[] se14000Hz	= {	3,		3,		5,		1,		-2,		6,		0,		4,			0 };
}
