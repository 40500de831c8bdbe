/*
 * Empty abstract base that lets presenters inherit BaseModel's request helpers.
 */
package com.velmetia.site.presenter;

import com.velmetia.site.model.impl.BaseModel;

public abstract class BaseModelPresenter extends BaseModel{
}
