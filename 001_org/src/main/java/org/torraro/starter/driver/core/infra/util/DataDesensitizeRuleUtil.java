/*
 * Resolves which masking or encryption rule applies to each result column for the logged-in user,
 * then applies a rule to a single value. getEffectiveRuleMap reads per-column rule lists from a
 * Redis hash keyed by tenant and datasource. It keeps only static rules when the user or one of
 * their roles is whitelisted. In alias mode it also adds AES decrypt rules built from role and
 * user decrypt grants. getDataDesensitize then transforms each cell using the rule's way and
 * style, with the AES and RSA ways delegating to EncryptUtils.
 */
package org.torraro.starter.driver.core.infra.util;

import com.fasterxml.jackson.core.type.TypeReference;

import io.pelnetro.core.exception.CommonException;
import io.pelnetro.core.oauth.CustomUserDetails;
import io.pelnetro.core.oauth.DetailsHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.torraro.core.base.BaseConstants;
import org.torraro.core.redis.RedisHelper;
import org.torraro.starter.driver.core.infra.meta.Column;
import org.torraro.starter.driver.core.infra.vo.DataDesensitizeRuleVO;
import org.torraro.starter.driver.core.infra.vo.DecryptColumnVO;

/**
 * 脱敏策略工具
 *
 */
public class DataDesensitizeRuleUtil {

	private DataDesensitizeRuleUtil() {

	}

	/**
	 * 根据SQL的select条件、返回的字段信息，获取用户生效的脱敏策略
	 *
	 * @param datasourceCode 数据源代码
	 * @param columnList     字段列表
	 * @param redisHelper    redis helper
	 * @param useAlias       是否使用字段别名作为 key
	 * @return map key为字段name，value为脱敏策略
	 */
	public static Map<String, DataDesensitizeRuleVO> getEffectiveRuleMap(String datasourceCode, List<Column> columnList,
																		 RedisHelper redisHelper,
																		 boolean useAlias) {
		// Throws CommonException when no user is bound to the current context, so callers must run
		// inside an authenticated request.
		CustomUserDetails userDetails = Optional.ofNullable(DetailsHelper.getUserDetails())
				.orElseThrow(() -> new CommonException("user not logged in！"));
		Map<String, DataDesensitizeRuleVO> ruleRedisMap = new HashMap<>();
		// 判断用户是否在白名单
		boolean inWhitelist = isInWhitelist(userDetails, redisHelper, datasourceCode);
		// 脱敏规则从redis取
		String redisKeyRule = String.format("hdsp:xcor:security:policy:desensitization:%d:%s:rule", userDetails.getTenantId(), datasourceCode);
		Map<String,String> aliasColumnMap = new HashMap<>();
		columnList.forEach(i -> {
			// The hash field is schema (or catalog when schema is null), table and trimmed column
			// name joined by dots; the same string is matched against the decrypt grants later.
			String columnName = StringUtil.afterPoint(i.getColumnName());
			String redisMapKey = StringUtils.joinWith(".", Optional.ofNullable(i.getTableSchema()).orElse(i.getTableCat()), i.getTableName(), columnName);
			// The label prefers the alias, so two columns with the same label share one entry in
			// aliasColumnMap and the later one wins.
			String label = StringUtil.afterPoint(StringUtils.isNotEmpty(i.getAlias()) ? i.getAlias() : i.getColumnName());
			aliasColumnMap.put(label, redisMapKey);
			// 获取用户的脱敏规则
			List<DataDesensitizeRuleVO> ruleRedisList = new ArrayList<>();
			// The hasKey check avoids reading and parsing a field that is not there.
			if (Boolean.TRUE.equals(redisHelper.hshHasKey(redisKeyRule, redisMapKey))) {
				ruleRedisList.addAll(JsonUtil.toArray(redisHelper.hshGet(redisKeyRule, redisMapKey), DataDesensitizeRuleVO.class));
			}

			DataDesensitizeRuleVO ruleRedis = DataDesensitizeRuleVO.effectiveRule(ruleRedisList);
			if (ruleRedis != null) {
				// 如果用户在白名单中，则仅使用生效的静态脱敏规则
				if (!inWhitelist || BaseConstants.Flag.YES.equals(ruleRedis.getStaticFlag())) {
					// A whitelisted user keeps only static rules, marked inWhitelist, which is
					// what lets the AES way decrypt for them.
					ruleRedis.setInWhitelist(inWhitelist);
					// Alias mode keys by label to match result-set labels; otherwise the trimmed
					// column name is used, so same-named columns from different tables collapse to
					// the last one.
					if (useAlias) {
						ruleRedisMap.put(label, ruleRedis);
					} else {
						ruleRedisMap.put(columnName, ruleRedis);
					}
				}
			}
		});
		if (useAlias) {
			// Added after the masking rules, so a decrypt grant replaces any masking rule under
			// the same label.
			ruleRedisMap.putAll(getEffectiveDecryptRuleMap(datasourceCode, aliasColumnMap, redisHelper));
		}
		return ruleRedisMap;
	}

	/**
	 * 添加解密缓存到脱敏中
	 * @param datasourceCode 数据源代码
	 * @param aliasColumnMap key: 别名 value：schema.表名.字段名
	 * @param redisHelper    redis helper
	 * @return 脱敏规则
	 */
	private static Map<String, DataDesensitizeRuleVO> getEffectiveDecryptRuleMap(String datasourceCode, Map<String,String> aliasColumnMap , RedisHelper redisHelper) {
		CustomUserDetails userDetails = Optional.ofNullable(DetailsHelper.getUserDetails())
				.orElseThrow(() -> new CommonException("user not logged in！"));
		// The hash holds one JSON list of DecryptColumnVO per ROLE.<id> and USER.<id> field.
		String redisKeyRule = String.format("hdsp:xcor:security:policy:decrypt:%d:%s",
				userDetails.getTenantId(), datasourceCode);
		List<DecryptColumnVO> decryptColumnList = new ArrayList<>();
		for (Long roleId : userDetails.roleMergeIds()) {
			String key = "ROLE" + "." + roleId;
			String value = redisHelper.hshGet(redisKeyRule, key);
			if (StringUtils.isNotEmpty(value)) {
				decryptColumnList.addAll(JsonUtil.toObj(value, new TypeReference<List<DecryptColumnVO>>(){}));
			}
		}
		String key = "USER" + "." + userDetails.getUserId();
		String value = redisHelper.hshGet(redisKeyRule, key);
		if (StringUtils.isNotEmpty(value)) {
			decryptColumnList.addAll(JsonUtil.toObj(value, new TypeReference<List<DecryptColumnVO>>(){}));
		}

		// 取其中有效数据并合并
		Map<String, String> columnDecryptMap = decryptColumnList.stream()
				.filter(DecryptColumnVO::isEffective).map(DecryptColumnVO::getColumnDecryptMap)
				.reduce((a, b) -> {
					// Role grants are read before the user grant, so later maps overwrite earlier
					// ones on the same key; only the keys matter, as the loop below checks
					// containsKey.
					a.putAll(b);
					return a;
				})
				.orElse(Collections.emptyMap());

		// 遍历脱敏字段，有解密的赋值解密
		Map<String, DataDesensitizeRuleVO> map = new HashMap<>();
		aliasColumnMap.forEach((alias, column) -> {
			if (columnDecryptMap.containsKey(column)) {
				// The built rule is static, whitelisted AES, so getDataDesensitize decrypts the
				// cell for this user.
				map.put(alias, DataDesensitizeRuleVO.builder().desensitizeWay("AES").inWhitelist(true).staticFlag(BaseConstants.Flag.YES).build());
			}
		});
		return map;
	}

	/**
	 * Checks the user field first, then each role, returning true at the first grant whose date
	 * range includes today.
	 */
	private static boolean isInWhitelist(CustomUserDetails userDetails, RedisHelper redisHelper, String datasourceCode) {
		String redisKeyWhitelist = String.format("hdsp:xcor:security:policy:desensitization:%d:%s:whitelist", userDetails.getTenantId(), datasourceCode);
		String user = StringUtils.join("USER", ".", userDetails.getUserId());
		if (isEffective(redisHelper.hshGet(redisKeyWhitelist, user))) {
			return true;
		}
		for (Long roleId : userDetails.getRoleIds()) {
			String role = StringUtils.join("ROLE", ".", roleId);
			if (isEffective(redisHelper.hshGet(redisKeyWhitelist, role))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An empty or missing field is not a grant; otherwise the stored rule's start and end dates
	 * decide, with null bounds open.
	 */
	private static boolean isEffective(String value) {
		if (StringUtils.isNotEmpty(value)) {
			DataDesensitizeRuleVO rule = JsonUtil.toObj(value, DataDesensitizeRuleVO.class);
			return DateUtil.isEffectiveDate(rule.getStartDate(), rule.getEndDate());
		}
		return false;
	}

	/**
	 * Applies one rule to one cell. The style sets how many leading (left) and trailing (right)
	 * characters stay visible; the way then decides what happens to the string form of the value.
	 * Null data stays null.
	 */
	public static Object getDataDesensitize(DataDesensitizeRuleVO rule, Object data) {
		if (Objects.isNull(data)) {
			return null;
		}

		// 取样长度与规则配置有关，需根据 desensitizeStyle 进行判断
		int left = 0;
		int right = 0;
		if (Objects.nonNull(rule.getDesensitizeStyle())) {
			switch (rule.getDesensitizeStyle()) {
				case "TOP_N":
					// For these styles param1 and param2 must be integer strings, else parseInt
					// throws NumberFormatException.
					left = Integer.parseInt(rule.getParam1());
					break;
				case "LAST_M":
					right = Integer.parseInt(rule.getParam2());
					break;
				case "TOP_AND_LAST":
				case "TOP_AND_LAST_FIX":
					left = Integer.parseInt(rule.getParam1());
					right = Integer.parseInt(rule.getParam2());
					break;
				// DATE_FORMAT returns here and never reaches the way switch: Date values are
				// formatted with param1 as a SimpleDateFormat pattern, other values pass through.
				case "DATE_FORMAT":
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(rule.getParam1());
					if (data instanceof Date) {
						return simpleDateFormat.format((Date) data);
					} else {
						return data;
					}
				default:
					break;
			}
		}

		String str = String.valueOf(data);
		int len = str.length();
		switch (rule.getDesensitizeWay()) {
			// Example: TOP_AND_LAST with param1 3 and param2 4 on "13812345678" (length 11): 3 + 4
			// = 7 < 11, so masking goes ahead; a value of length 7 or less would come back
			// unchanged.
			case "MASK":
				// 遮盖范围超出长度，返回原值
				if (left + right >= len) {
					return data;
				}
				if ("TOP_AND_LAST_FIX".equals(rule.getDesensitizeStyle())) {
					// The FIX style replaces the whole middle with param3, whatever its length.
					return String.format("%s%s%s", StringUtils.left(str, left), rule.getParam3(), StringUtils.right(str, right));
				}
				// Pads the kept prefix with '*' up to length minus right, then appends the suffix:
				// "138" padded to 7 gives "138****", plus "5678" makes "138****5678", keeping the
				// original length.
				int padSize = str.length()-right;
				return StringUtils.rightPad(StringUtils.left(str, left), padSize, "*").concat(StringUtils.right(str, right));
			case "NULL":
				return null;
			case "TRUNCATION":
				if (left + right >= len) {
					return data;
				}
				if ("TOP_AND_LAST_FIX".equals(rule.getDesensitizeStyle())) {
					return String.format("%s%s%s", StringUtils.left(str, left), rule.getParam3(), StringUtils.right(str, right));
				}
				// Drops the middle entirely: the same example gives "1385678".
				return StringUtils.left(str, left).concat(StringUtils.right(str, right));
			case "HASH":
				// Uses the value object's own hashCode, so equal values give equal output but the
				// result depends on the value's type.
				return String.valueOf(data.hashCode());
			case "SHUFFLE":
				// Splitting on the empty string yields one element per char, and the list is
				// shuffled in place.
				List<String> strings = Arrays.asList(str.split(""));
				Collections.shuffle(strings);
				return String.join("", strings);
			case "AES":
				// Static AES means the stored value is already ciphertext: only whitelisted users
				// get it decrypted, others see it as stored. Non-static AES encrypts the plaintext
				// on the way out.
				if (BaseConstants.Flag.YES.equals(rule.getStaticFlag())) {
					// 只让白名单用户查看明文
					if (Boolean.TRUE.equals(rule.getInWhitelist())) {
						return EncryptUtils.AES.decrypt(String.valueOf(data));
					} else {
						return data;
					}
				} else {
					return encryptedOrNull(str, EncryptUtils.AES.encrypt(str));
				}
			case "RSA":
				// RSA encrypts with the public key read from Redis on each call.
				return encryptedOrNull(str, EncryptUtils.RSA.encrypt(str));
			default:
				return data;
		}
	}

	/**
	 * 加密未生效（结果与原文相同）时不返回原文
	 *
	 * @param plain     原文
	 * @param encrypted 加密结果
	 * @return 加密结果，加密未生效时返回 null
	 */
	private static Object encryptedOrNull(String plain, String encrypted) {
		// EncryptUtils returns the input unchanged when encryption fails, so equal output marks a
		// failure and the value becomes null instead of showing plaintext; blank input passes
		// through.
		if (StringUtils.isNotBlank(plain) && plain.equals(encrypted)) {
			return null;
		}
		return encrypted;
	}
}
