/*
 * Collects host and JVM metrics for the state module: CPU, memory, OS name and bit width, Java
 * runtime details and log4j settings. getInstance lazily builds one shared Sigar after extracting
 * the native library from the classpath resource folder /sigarlib into a .sigarlib folder under
 * the user's home and loading it, and every Sigar-based method goes through that shared instance.
 * getCpuUsage and getCpuGhz take a CpuPerc argument, so a caller can pass one sample from
 * getCpuPerc to both. Percentages come back as longs rounded to whole numbers, capacities as whole
 * megabytes, and frequency-style values as doubles rounded half-up to two decimals.
 */
package cn.net.lanbeza.modules.state.utils;

import cn.net.lanbeza.common.utils.FileUtils;

import com.beust.jcommander.internal.Maps;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.hyperic.sigar.CpuInfo;
import org.hyperic.sigar.CpuPerc;
import org.hyperic.sigar.Mem;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;
import org.hyperic.sigar.SigarLoader;
import org.springframework.core.io.Resource;

/**
 * 功能描述：sigar工具类
 */
public class SigarUtils {

    /**
     * 定义sigar单例模式对象
     */
    private static Sigar sigar;

    /**
     * 获取sigar对象
     * @return
     */
    public static synchronized Sigar getInstance() {
        // Synchronized, so concurrent first callers build one Sigar; after the first call the
        // cached instance is always returned.
        if ( null == sigar ) {
            // 设置lib库
            File libFile = new File(System.getProperty("user.home") + File.separator + ".sigarlib");
            // The folder must exist before the library file can be written inside it; the result
            // of mkdirs is not checked.
            if (!libFile.exists()){
                libFile.mkdirs();
            }
            try {
                // SigarLoader supplies the platform-specific native library file name, which names
                // both the classpath resource and the extracted file.
                SigarLoader sigarLoader = new SigarLoader(Sigar.class);
                String libName = sigarLoader.getLibraryName();
                libFile = new File(libFile, libName);

                Resource resource = FileUtils.getResourceLoader().getResource("/sigarlib/" + libName);
                // The copy happens only when the bundled resource exists; otherwise a file left by
                // an earlier extraction, if any, is still loaded below.
                if (resource.exists()){
                    try {
                        FileUtils.copyToFile(resource.getInputStream(), libFile);
                    }catch (FileNotFoundException ee){
                        // 库文件被占用时沿用已有文件
                    }
                }
                // The library is loaded only when a file is present at that path; with no file
                // nothing is loaded here and construction still goes ahead.
                if (libFile.exists()){
                    System.load(libFile.getAbsolutePath());
                }
            } catch (Exception e ) {
                // Any failure during extraction or loading is only printed; the Sigar below is
                // still constructed and cached.
                e.printStackTrace();
            }
            sigar = new Sigar();
        }
        return sigar;
    }

    /**
     * 获取CPU使用率
     * @return
     */
    public static long getCpuUsage(CpuPerc cpuPerc) throws SigarException{
        // getCombined is a fraction of 1, so 0.237 becomes 23.7 and rounds to 24.
        return Math.round(cpuPerc.getCombined()*100);
    }

    /**
     * 获取JVM使用率
     * @return
     */
    public static long getJvmUsage(){
        Runtime r = Runtime.getRuntime();
        //JVM总内存大小
        double totalMemory = r.totalMemory();
        //JVM空闲内存大小
        double freeMemory = r.freeMemory();
        //JVM已使用内存大小
        double usedMemory = totalMemory - freeMemory;
        //获取JVM使用率
        double jvmUsage = usedMemory/totalMemory;
        // For example, a total of 256 MB with 64 MB free gives 192/256 = 0.75, returned as 75;
        // only the heap the JVM currently holds (totalMemory) is measured.
        return Math.round(jvmUsage*100);
    }

    /**
     * 获取服务器内存使用率
     * @return
     */
    public static long getSeverMemoryUsage() throws SigarException{
        Mem mem = SigarUtils.getInstance().getMem();
        double total = mem.getTotal();
        double used = mem.getUsed();
        // Doubles keep the division fractional, so 6 GB used of 16 GB gives 0.375, returned as 38;
        // each call reads a fresh Mem snapshot.
        return Math.round((used/total)*100);
    }

    /**
     * 获取服务器硬件信息
     * @return
     * @throws UnknownHostException
     * @throws SigarException
     */
    public static Map<String,Object> getHardwareInfo() throws UnknownHostException,SigarException {
        // The map gets nine keys: IP, host name, the OS-plus-bits string, CPU count, Java version,
        // vendor and home, server id, and the classpath root.
        Map<String,Object> maps = Maps.newHashMap();
        InetAddress addr = InetAddress.getLocalHost();
        Properties props = System.getProperties();
        //服务器ip
        String serverIp = addr.getHostAddress();
        //服务器名称
        String serverName = addr.getHostName();
        //操作系统
        String systemName = getSysBit();
        //CPU个数
        int cpuNum = SigarUtils.getInstance().getCpuInfoList().length;
        //抓取Java环境信息
        String javaVersion = (String) props.get("java.version");
        //java运行时环境供应商
        String javaVendor = (String) props.get("java.vendor");
        //java安装目录
        String javaHome = (String) props.get("java.home");
        //Java类路径
        String containerPath = SigarUtils.class.getResource("/").getPath();
        // Windows only: a leading slash is stripped, so "/C:/app/classes/" becomes "C:/app/classes/".
        if ("windows".equals(getOsType()) && containerPath.indexOf("/") == 0){
            containerPath = containerPath.substring(1,containerPath.length());
        }

        // The server id from ServerUtil is stored under containerName.
        String containerName = ServerUtil.getServerId();
        maps.put("serverIp",serverIp);
        maps.put("serverName",serverName);
        maps.put("systemName",systemName);
        maps.put("cpuNum",cpuNum);

        maps.put("javaVersion",javaVersion);
        maps.put("javaVendor",javaVendor);
        maps.put("javaHome",javaHome);

        maps.put("containerName",containerName);
        maps.put("containerPath",containerPath);
        return maps;
    }

    /**
     * 得到当前操作系统
     * @return
     */
    public static String getOsType(){
        // 获取操作系统名称
        String osName = System.getProperty("os.name");
        // A missing or blank os.name gives "UnknownSys", while a non-blank name that is neither
        // Windows nor Linux gives an empty string, e.g. "Mac OS X" returns "".
        if (StringUtils.isNotBlank(osName)){
            String sysName = "";
            // 判断Windows操作
            if (osName.toLowerCase().startsWith("windows") || osName.toLowerCase().startsWith("win")){
                sysName = "windows";
            }else if(osName.toLowerCase().startsWith("linux")){
                //Linux操作
                sysName = "linux";
            }
            return sysName;
        }
        return "UnknownSys";
    }

    /**
     * 判断操作系统是32还是64位
     * @return
     */
    public static String getSysBit(){
        // The result is the getOsType value plus bits, e.g. "windows 64" or "linux 32"; any other
        // system gets " UnknownBit" after its getOsType value.
        String systemtype = getOsType();
        if (systemtype.equalsIgnoreCase("windows")){
            //windows 32位还是64位的判断
            String arch = System.getenv("PROCESSOR_ARCHITECTURE");
            String wow64Arch = System.getenv("PROCESSOR_ARCHITEW6432");

            // PROCESSOR_ARCHITEW6432 is set when a 32-bit process runs on 64-bit Windows, so
            // checking it too reports 64 bits for that case.
            if(arch.endsWith("64") || (wow64Arch != null && wow64Arch.endsWith("64"))){
                return systemtype + " 64";
            }else{
                return systemtype + " 32";
            }

        }else if(systemtype.equalsIgnoreCase("linux")){
            try {
                // getconf LONG_BIT prints the word size, e.g. "64", and only the first output line
                // is read.
                Process process = Runtime.getRuntime().exec("getconf LONG_BIT");
                String s;
                try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    s = bufferedReader.readLine();
                } finally {
                    // Destroying in finally ends the child process even when reading throws.
                    process.destroy();
                }
                if (s.contains("64")){
                    return systemtype + " 64";
                }else{
                    return systemtype + " 32";
                }
            } catch (IOException e) {
                // If the process cannot be started or read, the result is "linux UnknownBit".
                return systemtype + " UnknownBit";
            }
        }
        return systemtype + " UnknownBit";
    }

    /**
     * 获取日志存储路径
     * @param key
     * @return
     */
    public static String getLog4jPath(String key){
        Properties prop = new Properties();
        // log4j.properties is read from the classpath root on each call; the result is the value
        // for key, or null when the key is absent or loading throws IOException.
        InputStream is = SigarUtils.class.getResourceAsStream("/log4j.properties");
        try {
            prop.load(is);
            is.close();
            return prop.getProperty(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取JVM总内存和已使用内存
     * @return
     */
    public static Map<String,Long> getJvmCapacity(){
        Map<String,Long> maps = Maps.newHashMap();
        Runtime r = Runtime.getRuntime();
        //JVM总内存大小
        long totalMemory = r.totalMemory();
        //JVM空闲内存大小
        long freeMemory = r.freeMemory();
        //JVM已使用内存大小
        long usedMemory = totalMemory - freeMemory;
        //以MB计算
        maps.put("totalJvmMemory",totalMemory/1024/1024);
        // Integer division truncates to whole megabytes, e.g. 268,435,455 bytes gives 255.
        maps.put("usedJvmMemory",usedMemory/1024/1024);
        return maps;
    }

    /**
     * 获取服务器内存使用大小
     * @return
     * @throws SigarException
     */
    public static Map<String,Long> getSeverMemoryCapacity() throws SigarException {
        Map<String,Long> maps = Maps.newHashMap();
        Mem mem = SigarUtils.getInstance().getMem();
        long total = mem.getTotal();
        long used = mem.getUsed();
        // The same truncation applies to physical memory, read from a fresh Sigar Mem snapshot.
        maps.put("totalMemory",total/1024/1024);
        maps.put("usedMemory",used/1024/1024);
        return maps;
    }

    /**
     * 获取CPU最大频率
     * @return
     * @throws SigarException
     */
    public static double getCpuMaxGhz() throws SigarException{
        // Only the first CpuInfo entry is read; its MHz value is divided by 1000 and rounded
        // half-up to 2 decimals, e.g. 2394 gives 2.39.
        CpuInfo cpuInfo = SigarUtils.getInstance().getCpuInfoList()[0];
        double maxMhz = Double.parseDouble(String.valueOf(cpuInfo.getMhz()));
        BigDecimal bigDecimal = new BigDecimal(maxMhz/1000);
        return bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 获取CPU频率
     * @return
     * @throws SigarException
     */
    public static double getCpuGhz(CpuPerc cpuPerc) throws SigarException{
        // All shares of the sample are summed into total, so the ratio below is taken against the
        // whole sample.
        double total = cpuPerc.getUser();
        double idle = cpuPerc.getIdle();
        total += cpuPerc.getSys();
        total += cpuPerc.getIrq();
        total += cpuPerc.getNice();
        total += cpuPerc.getWait();
        total += cpuPerc.getSoftIrq();
        total += cpuPerc.getStolen();
        // Idle completes the sample (the combined share is already made of the parts above).
        total += idle;
        //获取cpu个数
        int cpuNum = SigarUtils.getInstance().getCpuInfoList().length;

        // This is the idle share of the sample divided by the CPU count, e.g. idle 0.6 of total
        // 1.0 with 4 CPUs gives 0.15.
        double mhz = (idle/total)/cpuNum;
        // 空闲采样total为0、重复采样为NaN时按0处理
        if (Double.isNaN(mhz) || Double.isInfinite(mhz)){
            mhz = 0;
        }
        BigDecimal big = new BigDecimal(mhz);
        // The double is wrapped in a BigDecimal and rounded half-up to 2 decimals, e.g. 0.1468
        // gives 0.15.
        return big.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 获取CPU使用信息
     * @return
     * @throws SigarException
     */
    public static CpuPerc getCpuPerc() throws SigarException {
        // Each call returns a new sample from the shared Sigar.
        return SigarUtils.getInstance().getCpuPerc();
    }

}
