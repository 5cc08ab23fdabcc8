/*
 * Holds a custom permission name as a constant, so code can refer to it without repeating the
 * literal.
 */
package com.renlavex.txtreader;

/**
 * 用于引用工程AndroidManifest.xml中的节点名称.
 * 
 * 使用中引用本类中的静态类名或变量名.
 */
public final class Manifest { 
	public static final class permission {
		public static final String TT_PANGOLIN="com.renlavex.txtreader.openadsdk.permission.TT_PANGOLIN";
	}
}
