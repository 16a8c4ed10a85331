/*
 * Handles the data rows held in a physical table described by a FormTable definition, through
 * FormTableDataService. list loads the stored definition for the page. listData passes every
 * request parameter to the service as a filter map, together with a Page built from the request.
 * delete, downloadTemplate and importData wrap the service in try/catch and turn failures into a
 * result string or a forward to the error page. importData also hands the service a callback that
 * receives each row positionally.
 */
package cn.net.lanbeza.modules.form.web;

import cn.net.lanbeza.common.callback.MethodCallback;
import cn.net.lanbeza.common.persistence.Page;
import cn.net.lanbeza.common.web.BaseController;
import cn.net.lanbeza.modules.form.entity.FormTable;
import cn.net.lanbeza.modules.form.service.FormTableDataService;
import cn.net.lanbeza.modules.form.service.FormTableService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.jdbc.SQL;
import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * 物理实体表数据Controller
 */
@Controller
@RequestMapping(value = "${adminPath}/form/formTableData")
public class FormTableDataController extends BaseController {

	@Autowired
	private FormTableService formTableService;
	@Autowired
	private FormTableDataService formTableDataService;
	
	/**
	 * Table List Data Index
	 */
	@RequiresPermissions("form:formTable:view")
	@RequestMapping(value = {"list", ""})
	public String list(FormTable formTable, Model model) {
		// When a table name is given, the bound object is replaced by the full stored definition,
		// so the page gets its columns and options.
		if(StringUtils.isNotBlank(formTable.getTableName())) {
			formTable = formTableService.get(formTable.getTableName());
		}
		model.addAttribute("formTable", formTable);
		return "modules/form/formTableDataList";
	}
	
	/**
	 * Table List Data Page
	 */
	@RequiresPermissions("form:formTable:view")
	@ResponseBody
	@RequestMapping(value = "listData")
    public Page<Map<String, Object>> listData(@RequestParam Map<String,Object> formData, HttpServletRequest request, HttpServletResponse response, Model model) {
        // @RequestParam on a Map collects every request parameter, one value per name, into
        // formData, which serves as both table selector and filter.
        return formTableDataService.findPage(new Page<Map<String, Object>>(request, response), formData);
    }
	
	/**
	 * Delete Data
	 */
	@RequiresPermissions("form:formTable:edit")
	@ResponseBody
	@RequestMapping(value = "delete")
	public String delete(FormTable formTable, String ids, HttpServletRequest request, HttpServletResponse response, Model model) {
		try {
			formTableDataService.delete(formTable, ids);
            // Success is reported with the code "1" and failure with "false", and the exception
            // message is included on failure.
            return renderResult("1","数据已删除完成！");
        } catch (Exception e) {
            return renderResult("false", "删除失败："+e.getMessage());
        }
	}
	
	/**
	 * Excel Import Template
	 */
	@RequiresPermissions("form:formTable:view")
	@ResponseBody
	@RequestMapping(value = "downloadTemplate")
	public String downloadTemplate(FormTable formTable, HttpServletRequest request, HttpServletResponse response, Model model) {
		try {
			// The service writes the file straight into the response, so null is returned and no
			// view is rendered. On failure, the request is forwarded to the 500 JSP with the
			// message set as an attribute.
			formTableDataService.downloadTemplate(formTable, response);
            return null;
        } catch (Exception e) {
            logger.error("Export error.", e);
            request.setAttribute("message", e.getMessage());
			try {
				request.getRequestDispatcher("/WEB-INF/views/error/500.jsp").forward(request, response);
			} catch (Exception e1) {
				e1.printStackTrace();
			}  
            return null;
        }
	}
	
	/**
	 * Excel Import Data
	 */
	@RequiresPermissions("form:formTable:edit")
	@ResponseBody
	@RequestMapping(value = "importData")
	public String importData(FormTable formTable, MultipartFile file, HttpServletRequest request, HttpServletResponse response, Model model) {
		try {
			// The callback's params are read by position: the table, the row index, the row's data
			// map, the SQL builder and the argument list. Each cast depends on the service passing
			// them in that order.
			String message = formTableDataService.importData(formTable, file, new MethodCallback() {
				//回调返回要处理的实体
				@Override
				public void execute(Object... params) {
					FormTable table = (FormTable) params[0];
					int i = (Integer)params[1] ;
					Map<String, Object> rowData = (Map<String, Object>) params[2];
					SQL sql = (SQL) params[3];
					List<Object> args = (List<Object>) params[4];
					
					//DsfEntity 表的业务处理（暂无）
					if( "1".equals(table.getOptionMap().get("DsfEntity")) ) {
						
					}
				}
			});
            return renderResult("1",message);
        } catch (Exception e) {
            // Any import failure is logged and its message returned with "false", while success
            // returns the service's message with "1".
            logger.error("Export error.", e);
            return renderResult("false", e.getMessage());
        }
	}
}
