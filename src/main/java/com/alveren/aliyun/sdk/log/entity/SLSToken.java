package com.alveren.aliyun.sdk.log.entity;

/**
 * STS凭证及日志服务目标
 * <p>
 * The temporary credentials issued by the token service (access key id and secret, security
 * token) together with where logs go: endpoint, project, store, and the client IP the token
 * service saw.
 */
public class SLSToken {

	/** 日志服务地址 */
	private String endpoint;

	/** 临时AccessKeyId */
	private String accessId;

	/** 临时AccessKeySecret */
	private String accessKeySecret;

	/** 安全令牌 */
	private String securityToken;

	/** 项目 */
	private String project;

	/** 仓库名称 */
	private String store;

	/** 客户端IP */
	private String clientIp;

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public String getAccessId() {
		return accessId;
	}

	public void setAccessId(String accessId) {
		this.accessId = accessId;
	}

	public String getAccessKeySecret() {
		return accessKeySecret;
	}

	public void setAccessKeySecret(String accessKeySecret) {
		this.accessKeySecret = accessKeySecret;
	}

	public String getSecurityToken() {
		return securityToken;
	}

	public void setSecurityToken(String securityToken) {
		this.securityToken = securityToken;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}
}
