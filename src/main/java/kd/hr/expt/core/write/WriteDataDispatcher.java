/*
 * Takes converted export batches from the convert queue and writes them into Excel write contexts
 * by submitting write tasks to the inherited worker pool. It first waits for the converter to
 * publish its context list. It then loops, taking one batch at a time and acquiring the newest
 * unfinished context's semaphore before each submission. When a batch would push the row count
 * past the limit, it closes that context and opens a new one, which means a new file. After the
 * loop it waits for the write tasks and submits generation of the last file. It zips the files if
 * there are several, uploads the result, stores the path on the export context and wakes threads
 * waiting on the start object's lock.
 */
package kd.hr.expt.core.write;

import com.google.common.io.Files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.FileNameUtils;
import kd.hr.expt.common.dto.BaseExportBillData;
import kd.hr.expt.common.dto.ExportContext;
import kd.hr.expt.common.dto.ListExportConvertData;
import kd.hr.expt.common.dto.TplExportConvertData;
import kd.hr.expt.common.dto.WriteDataByListContext;
import kd.hr.expt.common.dto.WriteDataByMEMSContext;
import kd.hr.expt.common.dto.WriteDataByMESSContext;
import kd.hr.expt.common.dto.WriteDataBySEContext;
import kd.hr.expt.common.dto.WriteDataContext;
import kd.hr.expt.core.ExportWorker;
import kd.hr.expt.core.convert.ConvertDataDispatcher;
import kd.hr.expt.core.init.ExportStart;
import kd.hr.hies.common.constant.HIESConstant;
import kd.hr.hies.common.constant.MCConfigConstant;
import kd.hr.hies.common.util.ImportFileUtil;
import kd.hr.hies.common.util.MethodUtil;

/**
 * 写入数据线程
 */
public class WriteDataDispatcher extends ExportWorker {
  private static Log log = LogFactory.getLog(WriteDataDispatcher.class);

  // 单个sheet页的最大行数 默认`104`万行，可手动指定
  private int splitExcelMaxRowCount = 1048576;

  private final String ERROR_TIMEOUT = "WriteDataDispatcher_task_timeout.";

  // 开始写入数据的时间
  private Date writeStartTime;

  // 上下文列表：若分批生成文件,有N个上下文
  private List<WriteDataContext> contextList;

  // 消费者等待生产者开始
  private Semaphore contextSemaphore = new Semaphore(1);

  /**
   * One temporary directory per dispatcher; the zip is built here, and uploadFile deletes the
   * whole directory once the upload ends.
   */
  private String tempDir = Files.createTempDir().getPath();

  public WriteDataDispatcher(ExportStart exportStart) {
    // Passes the start object's convert queue and the configured worker thread count to the base
    // worker.
    super(WriteDataDispatcher.class.getSimpleName(), exportStart, exportStart.getConvertQueue(), null, true, MCConfigConstant.getWorkerMaxThread());

    // The extension option "splitExcelMaxRowCount" overrides the default of 1048576 rows; a value
    // that is not an Integer makes the cast throw.
    Object count = exportStart.getExportContext().getExtOption().get("splitExcelMaxRowCount");
    if (count != null) splitExcelMaxRowCount = (Integer) count;
  }


  public Date getWriteStartTime() {
    return writeStartTime;
  }

  public Semaphore getContextSemaphore() {
    return contextSemaphore;
  }

  public String getTempDir() {
    return tempDir;
  }

  @Override
  public Object call() throws Exception {
    long start = System.currentTimeMillis();
    MethodUtil.syncRequestTraceId(exportStart.getExportContext().getRc());

    log.info("WriteDataDispatcher_started.");
    ExportContext exportContext = exportStart.getExportContext();

    // A timeout or failure while waiting is logged, written to the export error log, and the main
    // thread is interrupted.
    try {
      // 等待生产者设置context上下文
      waiteContext();
    } catch (Throwable e) {
      log.error(e);
      exportStart.writeErrorLog(e);
      super.interruptMainThread();
    }

    // 消费者
    while (!exportStart.isStoped() && !isEnd) {
      try {
        if ("ByList".equalsIgnoreCase(exportContext.getExportModle())) {
          // 清单导出
          WriteDataContext currentContext = null;
          // 默认`当前`上下文是上一个上下文
          for (WriteDataContext ctx : contextList) {
            // Keeps the last unfinished context in list order. startNextContextWrite marks old
            // contexts finished and appends new ones, so this is the newest context.
            if (!ctx.isHasDataFinished()) currentContext = ctx;
          }

          // 获取转换后的数据
          List<BaseExportBillData> tempBilldatas = getBatchData(1);
          // 没有需要写入数据，则获取 理论上是 先convert轮询才会write
          if (tempBilldatas.size() == 0) continue;

          // 获取上下文文件锁，20分钟超时，判断excel生成线程是否故障，此处阻塞
          if (currentContext == null || !currentContext.getSemaphore().tryAcquire(20, TimeUnit.MINUTES)) {
            // Reached when no unfinished context exists or no permit is granted within 20 minutes;
            // the KDException with code 905 lands in this loop's catch.
            throwTimeException();
          }

          // 获取到文件锁，开始线程池并发写入 每个任务单元为单个任务的结果集
          ListExportConvertData data = (ListExportConvertData) tempBilldatas.get(0);


          if (writeStartTime == null) writeStartTime = new Date();

          // 清单导出判断是否需要分页
          WriteDataByListContext listCurrentContext = (WriteDataByListContext) currentContext;
          // A batch is never split across files. For example, with the default limit, a current
          // row index of 1048000 and 1000 new rows gives 1049000 > 1048576, so every row goes to a
          // fresh context.
          if (listCurrentContext.getCurrentWriteRowIndex() + data.getDataRows().size() > splitExcelMaxRowCount) {
            // 开始新的上下文，重新拆分excel文件
            WriteDataContext nextContext = startNextContextWrite(currentContext);
            listCurrentContext = (WriteDataByListContext) nextContext;
          }

          // The task gets the rows, the bill count, the chosen context and this dispatcher.
          super.submitWithTimeOut(new ExcelWriteByListTask(data.getDataRows(), data.getBillDataCount(), listCurrentContext, this));

        } else {

          // 模板导出
          WriteDataContext currentContext = null;
          // 默认`当前`上下文是上一个上下文
          for (WriteDataContext ctx : contextList) {
            if (!ctx.isHasDataFinished()) currentContext = ctx;
          }

          // 获取转换后的数据
          List<BaseExportBillData> tempBilldatas = getBatchData(1);
          // 没有需要写入数据，则获取 理论上是 先convert轮询才会write
          if (tempBilldatas.size() == 0) continue;


          // 获取上下文文件锁，20分钟超时，判断excel生成线程是否故障，此处阻塞
          if (currentContext == null || !currentContext.getSemaphore().tryAcquire(20, TimeUnit.MINUTES)) {
            throwTimeException();
          }

          // 获取到文件锁，开始 线程池并发写入 每个任务单元为单个sheet页的结果集
          TplExportConvertData data = (TplExportConvertData) tempBilldatas.get(0);

          if (writeStartTime == null) writeStartTime = new Date();

          // MEMS/MESS/SE，单个excel多sheet或多row，达到限制需生成新的一个excel(上下文)
          // 判断是否需要新的上下文继续写入excel
          boolean needSplitFile = false;
          // The template's entity type chooses which context subclass to check. Any other value
          // leaves needSplitFile false, and a null value makes the switch throw.
          String entitytype = exportContext.getTpl().getString("entitytype");
          switch (entitytype) {
            case "SE":
              WriteDataBySEContext seCurrentContext = (WriteDataBySEContext) currentContext;
              if (seCurrentContext.getCurrentWriteRowIndex() + data.getDataRows().size() > splitExcelMaxRowCount) {
                needSplitFile = true;
              }
              break;
            case "MEMS":
              WriteDataByMEMSContext memsCurrentContext = (WriteDataByMEMSContext) currentContext;
              // MEMS tracks a row index per sheet name, so only the target sheet's count is
              // compared with the limit.
              Integer rowIndex = memsCurrentContext.getSheetCurrentWriteRowIndexMap().get(data.getSheetName());
              if (rowIndex + data.getDataRows().size() > splitExcelMaxRowCount) {
                needSplitFile = true;
              }
              break;
            case "MESS":
              WriteDataByMESSContext messCurrentContext = (WriteDataByMESSContext) currentContext;
              if (messCurrentContext.getCurrentWriteRowIndex() + data.getDataRows().size() > splitExcelMaxRowCount) {
                needSplitFile = true;
              }
              break;
          }


          // 需要另起一个context线程写入excel
          if (needSplitFile) {
            currentContext = startNextContextWrite(currentContext);
          }

          super.submitWithTimeOut(new ExcelWriteByTplTask(data, currentContext, this));
        }

      } catch (Throwable e) {
        // An error in one pass is logged and recorded, and the main thread is interrupted. The
        // loop itself continues until the stop or end flag is set.
        log.error(e);
        exportStart.writeErrorLog(e);
        // 子任务异常，中断主线程
        super.interruptMainThread();
      }
    }

    // The last context is never marked finished or renamed. With one file it keeps its original
    // name; with several, only the earlier ones get the "(0)" suffix.
    try {
      // 等待子线程结束
      super.waiteChildFinished();
      // 最后一个上下文线程，生成文件(另起线程异步执行),生成成功之后，设置excelFileName
      WriteDataContext lastContext = contextList.get(contextList.size() - 1);
      super.submitWithTimeOut(new ExcelGenerateTask(lastContext, this));
      // 等待最后一步完成：文件生成上传任务
      super.end();


      // 生成文件  及  zip（如果是多文件）
      String filePath = null;
      if (contextList.size() > 1) {
        // 将contextList中的文件名打成zip（单文件不需要生成压缩包）
        List<String> collect = contextList.stream().map(de -> de.getFileName()).collect(Collectors.toList());
        // The zip is named after the first file plus ".zip"; for example, "report.xlsx" renamed to
        // "report(0).xlsx" gives "report(0).xlsx.zip".
        String zipName = collect.get(0) + ".zip";
        long zipStart = System.currentTimeMillis();
        String zipPath = ImportFileUtil.createZip(tempDir, collect, zipName);
        exportStart.getMonitor().addExpenseStatistics("createZipFile", System.currentTimeMillis() - zipStart, true);
        filePath = uploadFile(zipName, zipPath);
      } else {
        // A single file is uploaded straight from its own local path, without a zip.
        filePath = uploadFile(contextList.get(0).getFileName(), contextList.get(0).getFileLocalPath());
      }

      // 设置导出filePath
      exportContext.setFilePath(filePath);

      // 异步唤醒主线程
      synchronized (exportStart.syncLock) {
        // The notify happens only after the file path has been set, so woken threads can read it.
        exportStart.syncLock.notifyAll();
      }
    } catch (Throwable e) {
      log.error(e);
      exportStart.writeErrorLog(e);
      super.interruptMainThread();
    }

    // Elapsed time is recorded even when an earlier step failed.
    exportStart.getMonitor().addExpenseStatistics(getName(), System.currentTimeMillis() - start, true);

    return null;
  }

  /**
   * 文件上传
   * @param fileName 文件名
   * @param filePath 本地临时文件地址
   * @return 返回导出文件路径
   * @throws IOException
   */
  private String uploadFile(String fileName, String filePath) throws IOException {
    long start = System.currentTimeMillis();
    File temp = null;
    FileInputStream fis = null;
    try {
      temp = new File(filePath);
      // 移除特殊字符
      fileName = HIESConstant.SpecCharPattern.matcher(fileName).replaceAll("");
      RequestContext rc = RequestContext.get();
      // The main form id plus a random UUID makes each upload path distinct, even for repeated
      // exports with the same file name.
      String path = FileNameUtils.getExportFileName(rc.getTenantId(),rc.getAccountId(), exportStart.getExportContext().getAppId(),
              exportStart.getExportContext().getMainFormId()+ UUID.randomUUID().toString(), fileName);
      FileService service = FileServiceFactory.getAttachmentFileService();
      fis = new FileInputStream(temp);
      String filePatch = service.upload(new FileItem(fileName, path, fis));
      exportStart.getMonitor().addExpenseStatistics("uploadExcelFile", System.currentTimeMillis() - start, true);
      return filePatch;
    } finally {
      // The stream is closed and the temporary directory is deleted whether or not the upload
      // succeeded. Cleanup errors are logged, not rethrown.
      try {
        if (fis != null) fis.close();
        // 删除临时目录
        ImportFileUtil.deleteDirectory(tempDir);
      } catch (Throwable e1) {
        log.error(e1);
        exportStart.writeErrorLog(e1);
      }
    }
  }

  /**
   * 等待生产者设置context上下文
   */
  private void waiteContext() throws InterruptedException {
    // 消费者等待生产者开始 20分钟超时
    if (!contextSemaphore.tryAcquire(20, TimeUnit.MINUTES)) {
      // 20分钟等不到context被设置，超时返回
      throw new KDException(new ErrorCode("904", "waiteContext_timeout."));
    }

    // 获取并发写入文件的上下文
    ConvertDataDispatcher convertDataDispatcher = (ConvertDataDispatcher) exportStart.getWorkers().get(ConvertDataDispatcher.class.getSimpleName());
    contextList = convertDataDispatcher.getContextList();
    // The permit is returned at once, so this semaphore only gates the start and is not held while
    // writing.
    contextSemaphore.release();
  }


  private void throwTimeException() {
    // Throws error code 905; every caller lets it propagate to the consumer loop's catch.
    throw new KDException(new ErrorCode("905", ERROR_TIMEOUT));
  }

  /**
   * 处理excel文件名,在扩展名前追加序号,name.xlsx  ==> name(seq).xlsx
   * @param context
   * @param seq 追加的序号
   */
  private void editFileNameSeq(WriteDataContext context, int seq) {
    // For example, "report.xlsx" with seq 0 becomes "report(0).xlsx", and "report.2026.xlsx"
    // becomes "report.2026(0).xlsx": the number goes before the last dot.
    String fileName = context.getFileName();
    int dot = fileName.lastIndexOf('.');
    context.setFileName(fileName.substring(0, dot) + "(" + seq + ")" + fileName.substring(dot));
  }

  /**
   * 开始写下一个context(设置上下文当前为已完结，并生成excel，获下一个上下文)
   * @return
   * @throws InterruptedException
   */
  private WriteDataContext startNextContextWrite(WriteDataContext currentContext) throws InterruptedException {
    // 设置上一个上下文为已完结
    currentContext.setHasDataFinished(true);
    // 追加文件name
    editFileNameSeq(currentContext, 0);

    // 异步生成excel
    super.submitWithTimeOut(new ExcelGenerateTask(currentContext, this));

    // 释放该上下文，excel生成子线程将该上下文拆分wb和文件
    currentContext.getSemaphore().release();

    // 打开新的上下文
    ConvertDataDispatcher convertDataDispatcher = (ConvertDataDispatcher) exportStart.getWorkers().get(ConvertDataDispatcher.class.getSimpleName());
    // The new context is created with the index it will take once it is appended below.
    WriteDataContext nextContext = convertDataDispatcher.createContext(contextList.size());
    // 上下文加入列表
    contextList.add(nextContext);

    // 获取新上下文的文件锁
    if (!nextContext.getSemaphore().tryAcquire(20, TimeUnit.MINUTES)) {
      // The caller gets the new context already holding its permit, just as it held the old one.
      throwTimeException();
    }
    return nextContext;
  }
}
