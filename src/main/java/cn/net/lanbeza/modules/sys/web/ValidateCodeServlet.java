/*
 * Generates a four-character code on each request, stores it in the HTTP session under
 * validateCode, and streams it as a PNG with noise lines. validate compares a submitted code with
 * that session value. Each new image overwrites the stored code, so only the latest one shown
 * passes.
 */
package cn.net.lanbeza.modules.sys.web;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * 验证码图片（4位随机字符，验证码保存在会话中）
 */
public class ValidateCodeServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * 会话中保存验证码的属性名
	 */
	public static final String VALIDATE_CODE = "validateCode";

	// 去掉易混淆的字符（0、1、I、L、O）
	private static final String CHARS = "23456789ABCDEFGHJKMNPQRSTUVWXYZ";

	private static final Random RANDOM = new Random();

	private int width = 70;
	private int height = 26;

	/**
	 * 校验验证码（不区分大小写）
	 */
	public static boolean validate(HttpServletRequest request, String validateCode) {
		String code = (String) request.getSession().getAttribute(VALIDATE_CODE);
		// Null or blank input fails. It also fails when the session holds no code yet, because
		// equalsIgnoreCase(null) is false.
		return StringUtils.isNotBlank(validateCode) && validateCode.equalsIgnoreCase(code);
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			code.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		// The code is stored before drawing, so the session holds it even if writing the image
		// fails.
		request.getSession().setAttribute(VALIDATE_CODE, code.toString());

		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(245, 245, 245));
		g.fillRect(0, 0, width, height);
		// 干扰线
		for (int i = 0; i < 6; i++) {
			// Line colors fall in 150..249 per channel, lighter than the 0..119 text colors, so
			// the characters stand out.
			g.setColor(new Color(150 + RANDOM.nextInt(100), 150 + RANDOM.nextInt(100), 150 + RANDOM.nextInt(100)));
			g.drawLine(RANDOM.nextInt(width), RANDOM.nextInt(height), RANDOM.nextInt(width), RANDOM.nextInt(height));
		}
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
		for (int i = 0; i < code.length(); i++) {
			g.setColor(new Color(RANDOM.nextInt(120), RANDOM.nextInt(120), RANDOM.nextInt(120)));
			// Each character starts 16 px to the right of the previous one, from x=6 (6, 22, 38,
			// 54 within width 70). The baseline varies between 18 and 21.
			g.drawString(String.valueOf(code.charAt(i)), 6 + i * 16, 20 + RANDOM.nextInt(4) - 2);
		}
		g.dispose();

		response.setContentType("image/png");
		// No-cache headers make the browser fetch a new image each time.
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		ImageIO.write(image, "png", response.getOutputStream());
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request, response);
	}
}
