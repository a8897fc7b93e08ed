/*
 * Carries the filters for a query on instruction records, with paging that defaults to page 1 and
 * 20 rows per page.
 */
package com.zw.domain;

import lombok.Data;

@Data
public class QueryInstructDTO {
	private String platformName;
	private String platformId;
	private int sourceType;
	private String monitorId;
	private String monitorName;
	private String onlineNum;
	private Long startTime;
	private Long endTime;
	private String searthTime;
	private int pageNumber=1;
	private int pageSize=20;
}
