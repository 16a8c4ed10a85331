/*
 * Boots the Spring application: components under the package are scanned, and MyBatis mappers are
 * registered only from interfaces annotated with MyBatisDao. Extending
 * SpringBootServletInitializer lets a servlet container start it from a war.
 */
package cn.net.lanbeza;

import cn.net.lanbeza.common.persistence.annotation.MyBatisDao;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.support.SpringBootServletInitializer;

/**
 * 程序入口：扫描cn.net.lanbeza下的组件与标注@MyBatisDao的DAO接口；打成war也可部署到Servlet容器
 */
@SpringBootApplication
@MapperScan(basePackages = "cn.net.lanbeza", annotationClass = MyBatisDao.class)
public class Application extends SpringBootServletInitializer {

    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }

    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
        // Called when a servlet container starts the war instead of main.
        return builder.sources(Application.class);
    }
}
