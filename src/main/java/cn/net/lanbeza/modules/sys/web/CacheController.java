/*
 * Empties cached data on demand through two JSON endpoints. clear drops the platform and project
 * caches in CacheUtils and the user caches in UserUtils. clearAll does the same and then also
 * clears Global's configuration cache, and it needs sys:config:edit instead of sys:module:edit.
 */
package cn.net.lanbeza.modules.sys.web;

import cn.net.lanbeza.common.config.Global;
import cn.net.lanbeza.common.utils.CacheUtils;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.sys.utils.UserUtils;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 缓存操作Controller
 */
@Controller
@RequestMapping(value = "${adminPath}/sys/cache")
@ConditionalOnProperty(name = "miniService.enabled", havingValue = "false", matchIfMissing = true)
public class CacheController extends BaseController {

	/**
	 * 清理缓存
	 */
	@RequiresPermissions("sys:module:edit")
	@RequestMapping(value = "clear")
	@ResponseBody
	public String clear() {
		// The clears run one after another with no rollback. If a later call throws, the earlier
		// caches are already emptied and no success text is returned.
		CacheUtils.clearPlatform();
		CacheUtils.clearProject();
		UserUtils.clearCache();
		return renderResult("true", "清理缓存成功！");
	}

	/**
	 * 清理全部缓存，包括全局配置缓存
	 */
	@RequiresPermissions("sys:config:edit")
	@RequestMapping(value = "clearAll")
	@ResponseBody
	public String clearAll() {
		CacheUtils.clearPlatform();
		CacheUtils.clearProject();
		UserUtils.clearCache();
		// This is the only step that differs from clear.
		Global.clearCache();
		return renderResult("true", "清理缓存成功！");
	}
}
