/*
 * Empty class with no fields or methods, so an instance carries no data.
 */
package com.garrorio.www.goudiwapp.bean;

public class FoodsMiddleBean {
}
