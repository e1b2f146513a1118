/*
 * Marker interface without members; QfavBaseTabView implements it.
 */
package com.belbebex.widget;

public abstract interface IBaseTabViewEvent {}
