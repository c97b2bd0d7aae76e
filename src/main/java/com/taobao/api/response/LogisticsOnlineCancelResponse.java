/*
 * Holds the parsed result of a logistics cancel call as a success flag, a modification time and a
 * recreated order id. Each field is bound by its ApiField annotation to the response key it names,
 * and is read and written through plain getter and setter pairs.
 */
package com.taobao.api.response;

import com.taobao.api.TaobaoResponse;
import com.taobao.api.internal.mapping.ApiField;

import java.util.Date;

public class LogisticsOnlineCancelResponse extends TaobaoResponse {

	/**
	 * Fixed serialization id, so serialized instances stay compatible while this value is
	 * unchanged.
	 */
	private static final long serialVersionUID = 6656826188577496612L;

	/** 
	 * 成功与否
	 */
	@ApiField("is_success")
	private Boolean isSuccess;

	/** 
	 * 修改时间
	 */
	@ApiField("modify_time")
	private Date modifyTime;

	/** 
	 * 重新生成的订单id
	 */
	@ApiField("recreated_order_id")
	private Long recreatedOrderId;

	public void setIsSuccess(Boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public Boolean getIsSuccess() {
		return this.isSuccess;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public Date getModifyTime() {
		return this.modifyTime;
	}

	public void setRecreatedOrderId(Long recreatedOrderId) {
		this.recreatedOrderId = recreatedOrderId;
	}

	public Long getRecreatedOrderId() {
		return this.recreatedOrderId;
	}

}
