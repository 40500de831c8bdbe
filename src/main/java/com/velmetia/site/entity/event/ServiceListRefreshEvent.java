package com.velmetia.site.entity.event;

/**
 * 服务列表刷新通知
 */
public class ServiceListRefreshEvent {
}
