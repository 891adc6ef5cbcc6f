/*
 * Declares an empty interface; implementing it adds no methods.
 */
package com.ralvodor.youfenqi.view.PieCharEntity;

public interface IChart {

	
}
