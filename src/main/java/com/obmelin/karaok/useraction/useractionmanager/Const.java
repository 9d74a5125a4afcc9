package com.obmelin.karaok.useraction.useractionmanager;

public class Const {
	// UserAcionManager 放入 intent 的事件类型 extra 名
	public static final String eventType = "eventType";
}
