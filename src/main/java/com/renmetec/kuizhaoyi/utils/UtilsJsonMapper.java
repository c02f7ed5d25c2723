/*
 * Serializes any object to JSON from its fields, public or private, ignoring getters, through one
 * shared ObjectMapper.
 */
package com.renmetec.kuizhaoyi.utils;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 对象转JSON（日志与本地保存用）
 */
public class UtilsJsonMapper {

	/**
	 * A configured ObjectMapper is thread-safe, so this single static instance serves every
	 * caller.
	 */
	private static final ObjectMapper mapper = new ObjectMapper()
			.setSerializationInclusion(JsonInclude.Include.NON_NULL)
			.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
			.setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
			.setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE);

	/**
	 * The object's fields as JSON, nulls left out.
	 */
	public static String toLogJson(Object object) throws Exception {
		try {
			return mapper.writeValueAsString(object);
		} catch (Exception e) {
			throw UtilsJsonMapperNestedException.wrap(e);
		}
	}
}
