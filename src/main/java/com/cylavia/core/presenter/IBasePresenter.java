/*
 * Empty interface with no methods, so implementers take on no obligations.
 */
package com.cylavia.core.presenter;

public interface IBasePresenter {
}
